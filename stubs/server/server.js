// Stand-in for the app's REST API, banners, ads and Socket.IO live feed.
// Plain `http` + socket.io 4 on one port (PORT, default 3019) on 127.0.0.1.
// All data comes from data.json; rides change at runtime via `train-update`.
'use strict';
const http = require('http');
const path = require('path');
const fs = require('fs');
const { Server } = require('socket.io');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const PORT = Number(process.env.PORT || 3019);
const START = String(Date.now());
const users = []; // records from SetUserData

const stationById = new Map(data.stations.map((s) => [String(s.StationId), s]));
// rides: { trainNumber: { rideKey: ride } }, every value a string
const rides = {};
for (const [num, map] of Object.entries(data.rides)) {
  rides[num] = {};
  for (const [key, r] of Object.entries(map)) rides[num][key] = strings({ ...r, last_updated: START });
}

function strings(o) {
  const out = {};
  for (const [k, v] of Object.entries(o)) out[k] = v == null ? '' : String(v);
  return out;
}
const ridesOf = (num) => rides[String(num)] || {};
const isLive = (t) => Object.keys(ridesOf(t.TrainNumber)).length > 0;

// ---- time formatting (server local time) ----
const p2 = (n) => String(n).padStart(2, '0');
const ymd = (d) => `${d.getFullYear()}-${p2(d.getMonth() + 1)}-${p2(d.getDate())}`;
const hms = (d) => `${p2(d.getHours())}:${p2(d.getMinutes())}:${p2(d.getSeconds())}`;
const minutesAgo = (m) => new Date(Date.now() - m * 60000);

// ---- REST handlers ----
const trainInfo = (t) => ({
  TrainId: t.TrainId, TrainNumber: t.TrainNumber, TrainName: t.TrainName, TrainNameUR: t.TrainNameUR,
  TrainNameWithNumber: `${t.TrainNumber} ${t.TrainName}`, IsActive: true, IsLive: isLive(t),
  IsUp: Number(t.TrainNumber) % 2 === 1,
});

function trainStations(id) {
  const t = data.trains.find((x) => String(x.TrainId) === String(id));
  if (!t) return [];
  const first = Object.values(ridesOf(t.TrainNumber))[0];
  const prevIdx = first ? t.Stops.findIndex((s) => String(s.StationId) === first.prev_st) : -1;
  return t.Stops.map((s, i) => {
    const st = stationById.get(String(s.StationId));
    const crossed = i <= prevIdx;
    const when = crossed ? minutesAgo(30 * (prevIdx - i + 1)) : null;
    return {
      StationDetailsId: s.StationId, StationName: st.StationName, StationNameUR: st.StationNameUR,
      Latitude: st.Latitude, Longitude: st.Longitude, ArrivalTime: s.ArrivalTime, DepartureTime: s.DepartureTime,
      IsCrossed: crossed, CrossedDateTime: when && `${ymd(when)} ${hms(when)}`,
    };
  });
}

function stationTrains(id) {
  const st = stationById.get(String(id));
  if (!st) return [];
  return data.trains.filter((t) => !t.IsCargo).flatMap((t) => t.Stops
    .filter((s) => String(s.StationId) === String(id))
    .map((s) => ({
      TrainNumber: t.TrainNumber, TrainName: t.TrainName, TrainNameUR: t.TrainNameUR,
      StationName: st.StationName, ArrivalTime: s.ArrivalTime, DepartureTime: s.DepartureTime,
    })));
}

function notifications(days) {
  // missing or non-numeric Days: no age limit
  const limit = days != null && days !== '' && Number.isFinite(Number(days)) ? Number(days) * 1440 : Infinity;
  return data.notifications
    .filter((n) => n.AgeMinutes <= limit)
    .map((n) => { const c = minutesAgo(n.AgeMinutes); return { Title: n.Title, Description: n.Description, CreatedDate: `${ymd(c)}T${hms(c)}` }; });
}

const absolute = (req, link) => (/^\//.test(link) ? `http://${req.headers.host || `127.0.0.1:${PORT}`}${link}` : link);

const routes = {
  'GET /api/Train/GetTrains': () => ({ Response: data.trains.map(trainInfo) }),
  'GET /api/Train/GetLiveTrains': () => ({ Response: data.trains.filter((t) => !t.IsCargo).map(trainInfo) }),
  'GET /api/Train/GetLiveCargoTrains': () => ({ Response: data.trains.filter((t) => t.IsCargo).map(trainInfo) }),
  'GET /api/Train/GetTrainStationsByTrainId': (req, q) => ({ Response: trainStations(q('id')) }),
  'GET /api/Station/GetStations': () => ({
    Response: data.stations.map(({ StationId, StationName, StationNameUR }) => ({ StationId, StationName, StationNameUR })),
  }),
  'GET /api/Station/GetStationTrainsByStationId': (req, q) => ({ Response: stationTrains(q('id')) }),
  'GET /api/PushNotification/GetNotificationsForApp': (req, q) => ({ Response: notifications(q('Days')) }),
  'GET /api/PushNotifications/GetBanners': (req) => ({
    data: data.banners.map((b) => ({ ...b, Image: absolute(req, b.Image) })),
  }),
  'GET /api/ads/get-ads': (req) => data.ads.map((a) => ({ ...a, ImageLink: absolute(req, a.ImageLink) })),
  'POST /api/UserRecord/SetUserData': (req, q, body) => {
    const f = new URLSearchParams(body);
    users.push({ Name: f.get('Name'), City: f.get('City'), Cell: f.get('Cell'), DeviceID: f.get('DeviceID'),
      DeviceType: f.get('DeviceType'), at: new Date().toISOString() });
    console.log('SetUserData', JSON.stringify(users[users.length - 1]));
    return undefined; // 200, empty body
  },
};

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  const route = routes[`${req.method} ${url.pathname}`];
  if (!route) { res.writeHead(404, { 'Content-Type': 'application/json' }); return res.end('{"error":"not found"}'); }
  // query lookup, case-insensitive on the parameter name
  const q = (name) => {
    for (const [k, v] of url.searchParams) if (k.toLowerCase() === name.toLowerCase()) return v;
    return undefined;
  };
  let body = '';
  req.setEncoding('utf8');
  req.on('data', (c) => { body += c; });
  req.on('end', () => {
    const out = route(req, q, body);
    if (out === undefined) { res.writeHead(200, { 'Content-Length': 0 }); return res.end(); }
    const json = JSON.stringify(out);
    res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(json) });
    res.end(json);
  });
});

// ---- Socket.IO live feed ----
const io = new Server(server);
const payload = (x) => { if (typeof x === 'string') { try { return JSON.parse(x); } catch { return {}; } } return x || {}; };

io.on('connection', (socket) => {
  socket.on('train-status', (msg) => {
    const p = payload(msg);
    socket.emit('train-status', p.trainId != null ? ridesOf(p.trainId) : {});
  });
  socket.on('all-trains', () => {
    const all = {};
    for (const [num, map] of Object.entries(rides)) if (Object.keys(map).length) all[num] = map;
    socket.emit('all-trains', all);
  });
  socket.on('train-update', (msg) => {
    for (const [key, ride] of Object.entries(payload(msg))) {
      if (key.length <= 4 || !ride || typeof ride !== 'object') continue;
      const r = strings(ride);
      if (!r.last_updated) r.last_updated = String(Date.now());
      const num = key.slice(0, -4);
      (rides[num] = rides[num] || {})[key] = r;
      io.emit(key, r);
    }
  });
});

server.listen(PORT, '127.0.0.1', () => console.log(`LISTENING ${server.address().port}`));
