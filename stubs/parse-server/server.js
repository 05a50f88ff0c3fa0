// The Parse backend of the featured-apps list: parse-server on PostgreSQL, on 127.0.0.1, with the
// app id and client key the app's KM_FeaturedAppsLoadHelper names. It serves the icons itself
// under /icons and, at every start, empties each class data.json names and loads its objects
// (they keep their objectId).
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const origin = `http://127.0.0.1:${port}`;
const appId = 'YOUR_PARSE_APP_ID';
const masterKey = process.env.PARSE_MASTER_KEY || 'local-master-key';

async function load(serverURL) {
  const data = require('./data.json');
  const headers = { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey,
    'Content-Type': 'application/json' };
  for (const [className, objects] of Object.entries(data)) {
    const purged = await fetch(`${serverURL}/purge/${className}`, { method: 'DELETE', headers });
    if (!purged.ok) throw new Error(`purge ${className}: ${purged.status} ${await purged.text()}`);
    for (const object of objects) {
      const body = { ...object };
      if (body.url_ico) body.url_ico = `${origin}/${body.url_ico}`;
      const res = await fetch(`${serverURL}/classes/${className}`, { method: 'POST', headers, body: JSON.stringify(body) });
      if (!res.ok) throw new Error(`${className} ${object.objectId}: ${res.status} ${await res.text()}`);
    }
  }
}

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
    appId,
    clientKey: 'YOUR_PARSE_CLIENT_KEY',
    masterKey,
    serverURL: `${origin}/parse`,
    allowCustomObjectId: true,
  });
  await server.start();
  const app = express();
  app.use('/icons', express.static(path.join(__dirname, 'icons')));
  app.use('/parse', server.app);
  app.listen(port, '127.0.0.1', async () => {
    await load(`${origin}/parse`);
    console.log(`parse-server ready on ${origin}/parse`);
  });
}

main().catch((e) => { console.error(e); process.exit(1); });
